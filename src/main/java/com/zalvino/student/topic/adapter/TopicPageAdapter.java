/*
 * Pages through topics, one fragment per topic, and rebuilds them on each data change because
 * getItemPosition reports every page as gone. Fragments that implement QuestionFragmentInterface
 * are recorded in cacheFragmentList when instantiated and dropped when destroyed, so
 * setTextSizeOffset reaches only the pages currently alive.
 */
package com.zalvino.student.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.zalvino.lib.common.adapter.ArrayFragmentStatePagerAdapter;
import com.zalvino.student.topic.QuestionFragmentInterface;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.view.BasicTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPageAdapter extends ArrayFragmentStatePagerAdapter<Topic> {

    protected boolean isStudyMode = false;

    protected boolean isMockTest = false;

    protected boolean isExam = false;

    /**
     * Holds only live page fragments; the list itself serves as the lock for the loops over it.
     */
    protected final List<QuestionFragmentInterface> cacheFragmentList = new ArrayList<>();

    public TopicPageAdapter(boolean isExam, FragmentManager fm) {
        super(fm);
        this.isExam = isExam;
    }

    public TopicPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public TopicPageAdapter(FragmentManager fm, boolean isMockTest) {
        super(fm);
        this.isMockTest = isMockTest;
    }

    @Override
    public Fragment getItem(int position) {
        // Mock-test mode takes precedence; otherwise the fragment is built with the current
        // study-mode flag, so a mode change reaches pages only through re-creation.
        final Topic topic = getData(position);
        if (isMockTest)
            return BasicTopicFragment.newMockTestInstance(topic, position, getCount());
        else
            return BasicTopicFragment.newInstance(topic, position, getCount(), isStudyMode);
    }

    /**
     * 设置是否为学习模式并刷新页面
     */
    public void setIsStudyMode(boolean isStudyMode) {
        this.isStudyMode = isStudyMode;

        // Because getItemPosition returns POSITION_NONE, this call rebuilds the pages and getItem
        // passes them the new flag.
        notifyDataSetChanged();
    }

    public void setTextSizeOffset(float textSizeOffset) {
        synchronized(cacheFragmentList) {
            // Fragments created after this call do not receive the offset from here.
            for(QuestionFragmentInterface fragment : cacheFragmentList) {
                fragment.setTextSizeOffset(textSizeOffset);
            }
        }
    }

    private void updateCacheFragments() {
        synchronized(cacheFragmentList) {
            for(QuestionFragmentInterface fragment : cacheFragmentList) {
                fragment.setupMode(isStudyMode);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof QuestionFragmentInterface)  {
            // Recorded only once the base class has produced the page object, so the cache holds
            // what the pager shows.
            cacheFragmentList.add((QuestionFragmentInterface) object);
        }
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof QuestionFragmentInterface) {
            // Removed before the base call destroys it, so later text-size updates skip it.
            cacheFragmentList.remove(object);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        //设置POSITION_NONE后,notifyDataSetChanged()时会自动刷新
        return POSITION_NONE;
    }
}
