/*
 * Mutable description of one skill entry with a get and set pair for each field, so any holder can
 * change it, including its selected flag.
 */
package com.zalvino.student.api.data.carfeel;

public class CarFeelSkillInfo {
    private String logo;
    private String skillTitle;
    private String skilldescript;
    private int skillId;
    /**
     * Defaults to false, and setSelected is the only way to change it. Nothing here keeps just one
     * entry selected.
     */
    private boolean selected;
    private String scoroInfo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSkillTitle() {
        return skillTitle;
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }

    public String getSkilldescript() {
        return skilldescript;
    }

    public void setSkilldescript(String skilldescript) {
        this.skilldescript = skilldescript;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getScoroInfo() {
        return scoroInfo;
    }

    public void setScoroInfo(String scoroInfo) {
        this.scoroInfo = scoroInfo;
    }
}
