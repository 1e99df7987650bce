/*
 * Serves two roles: as a SectionEntity it is a row in a sectioned list, either a header carrying a
 * title or an item wrapping any object, and it also carries a PictureDataBean of picture path
 * lists. The constructors set only the section state, so pictureData stays null until
 * setPictureData is called. PictureDataBean holds three lists of plain path strings and three
 * lists of NewPlanDataBean entries, each of which pairs a small path with a big one.
 */
package com.lanvora.app.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Extends the raw SectionEntity, so the wrapped item is typed Object and readers must cast it back
 * to its real type.
 */
public class HousePicturesBean extends SectionEntity {

    private PictureDataBean pictureData;

    /**
     * Item row: the object goes to the parent as the row's content, and it is not a header.
     */
    public HousePicturesBean(Object picture) {
        super(picture);
    }

    /**
     * Header row holding the given title text; it wraps no picture object.
     */
    public HousePicturesBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public PictureDataBean getPictureData() {
        return pictureData;
    }

    public void setPictureData(PictureDataBean pictureData) {
        this.pictureData = pictureData;
    }

    public static class PictureDataBean {
        /**
         * The older lists hold one path string per picture, with no separate small and big sizes.
         */
        private List<String> planData;
        private List<String> effectData;
        private List<String> matchingData;
        /**
         * All three new lists reuse NewPlanDataBean, so every entry in any of them offers both a
         * small and a big path; each list may be null on its own.
         */
        private List<NewPlanDataBean> newPlanData;
        private List<NewPlanDataBean> newEffectData;
        private List<NewPlanDataBean> newMatchingData;

        public List<String> getPlanData() {
            return planData;
        }

        public List<String> getEffectData() {
            return effectData;
        }

        public List<String> getMatchingData() {
            return matchingData;
        }



        public List<NewPlanDataBean> getNewPlanData() {
            return newPlanData;
        }

        public List<NewPlanDataBean> getNewEffectData() {
            return newEffectData;
        }

        public List<NewPlanDataBean> getNewMatchingData() {
            return newMatchingData;
        }

        public void setPlanData(List<String> planData) {
            this.planData = planData;
        }

        public void setEffectData(List<String> effectData) {
            this.effectData = effectData;
        }

        public void setMatchingData(List<String> matchingData) {
            this.matchingData = matchingData;
        }



        public void setNewPlanData(List<NewPlanDataBean> newPlanData) {
            this.newPlanData = newPlanData;
        }

        public void setNewEffectData(List<NewPlanDataBean> newEffectData) {
            this.newEffectData = newEffectData;
        }

        public void setNewMatchingData(List<NewPlanDataBean> newMatchingData) {
            this.newMatchingData = newMatchingData;
        }



        /**
         * Holds the two paths for one picture; either may be null when it was never set.
         */
        public static class NewPlanDataBean {

            private String smallPath;
            private String bigPath;

            public String getSmallPath() {
                return smallPath;
            }

            public String getBigPath() {
                return bigPath;
            }

            public void setSmallPath(String smallPath) {
                this.smallPath = smallPath;
            }

            public void setBigPath(String bigPath) {
                this.bigPath = bigPath;
            }
        }
    }
}
