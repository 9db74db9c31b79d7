package com.velnetra.app.ui.bean;

/**
 * The weather reply; the Message fields are comma-separated texts read by WeatherActivity.
 */
public class Weather {

    /**
     * An int, so a missing status reads as 0.
     */
    private int status;
    private String text;
    /**
     * Kept as the text the reply sends; nothing here parses it.
     */
    private String date;
    private String address;
    /**
     * Null when the reply has no weatherMes key; check it before reading any Message field.
     */
    private Message weatherMes;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Message getWeatherMes() {
        return weatherMes;
    }

    public void setWeatherMes(Message weatherMes) {
        this.weatherMes = weatherMes;
    }

    /**
     * Static, so a JSON mapper can create it without a Weather instance.
     */
    public static class Message {

        /**
         * Each field is one comma-separated String, not a list: its pieces are found by position
         * after splitting, so their order is part of the format, and a field absent from the reply
         * stays null.
         */
        private String cur;
        private String one;
        private String two;
        private String two2;
        private String three;
        private String four;
        private String five;
        private String six;
        private String seven;
        private String life;

        public String getCur() {
            return cur;
        }

        public void setCur(String cur) {
            this.cur = cur;
        }

        public String getOne() {
            return one;
        }

        public void setOne(String one) {
            this.one = one;
        }

        public String getTwo() {
            return two;
        }

        public void setTwo(String two) {
            this.two = two;
        }

        public String getTwo2() {
            return two2;
        }

        public void setTwo2(String two2) {
            this.two2 = two2;
        }

        public String getThree() {
            return three;
        }

        public void setThree(String three) {
            this.three = three;
        }

        public String getFour() {
            return four;
        }

        public void setFour(String four) {
            this.four = four;
        }

        public String getFive() {
            return five;
        }

        public void setFive(String five) {
            this.five = five;
        }

        public String getSix() {
            return six;
        }

        public void setSix(String six) {
            this.six = six;
        }

        public String getSeven() {
            return seven;
        }

        public void setSeven(String seven) {
            this.seven = seven;
        }

        public String getLife() {
            return life;
        }

        public void setLife(String life) {
            this.life = life;
        }
    }
}
