/*
 * Recommended skill with difficulty, progress and ranking data plus a list of ExamModule entries.
 * Both levels order themselves by progress through compareTo, so sorting either list puts lower
 * progress first.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

/**
 * 推荐模块、知识点列表
 */

public class RecommendSkill implements Comparable<RecommendSkill>{
    public int difficulty_index;
    public long id;

    public int progress;
    public int progressDelta;//提升的进度
    public int index;//排名

    public List<ExamModule> modules;

    public class ExamModule implements Comparable<ExamModule> {
        public int difficulty_index;
        public long id;

        public int progress;
        public int index;//排名

        public int ratio;

        @Override
        public int compareTo(ExamModule o) {
            if (progress > o.progress) return progress - o.progress;
            if (progress < o.progress) return progress - o.progress;
            return o.progress - progress;
        }
    }

    @Override
    public int compareTo(RecommendSkill o) {
        // As in ExamModule, the net result is progress - o.progress in every case: for example, 30
        // against 70 yields -40, and equal progress yields 0.
        if (progress > o.progress) return progress - o.progress;
        if (progress < o.progress) return progress - o.progress;
        return o.progress - progress;
    }
}
