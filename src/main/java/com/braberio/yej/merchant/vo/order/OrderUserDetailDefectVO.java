/*
 * Pairs an image reference with a text description; both strings are stored and returned as given,
 * with no checks.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderUserDetailDefectVO {
        private String image;
        private String imagedescr;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImagedescr() {
            return imagedescr;
        }

        public void setImagedescr(String imagedescr) {
            this.imagedescr = imagedescr;
        }
}
