package com.velnetra.app.ui.bean;

/**
 * Move-car entries; Mc.offon 0 means on.
 */
public class MoveCar {

    /**
     * Only Mc carries data; MoveCar just groups it.
     */
    public static class Mc extends Base {

        /**
         * The id is text, not a number.
         */
        private String carmoveId;
        private String phone;
        private String carnum;
        /**
         * Any value other than 0 means off. The int default 0 means an entry whose switch is never
         * set counts as on.
         */
        private int offon;

        public String getCarmoveId() {
            return carmoveId;
        }

        public void setCarmoveId(String carmoveId) {
            this.carmoveId = carmoveId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCarnum() {
            return carnum;
        }

        public void setCarnum(String carnum) {
            this.carnum = carnum;
        }

        public int getOffon() {
            return offon;
        }

        public void setOffon(int offon) {
            this.offon = offon;
        }
    }
}
