package com.velnetra.app.ui.bean;

/**
 * A charging station of the local database (zl/zlzzcj and jl/jlzzcj: pile counts and makers).
 * DrawPower diffs markers with List.contains, so equal means the same id.
 */
public class PowerBean {

    private int id;
    private String title;
    private String zl;
    private String zlzzcj;
    private String jl;
    private String jlzzcj;
    private String tccsfbz;
    private String opetime;
    private String telnum;
    /**
     * Plain doubles: a station never given a position sits at 0.0, 0.0.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZl() {
        return zl;
    }

    public void setZl(String zl) {
        this.zl = zl;
    }

    public String getZlzzcj() {
        return zlzzcj;
    }

    public void setZlzzcj(String zlzzcj) {
        this.zlzzcj = zlzzcj;
    }

    public String getJl() {
        return jl;
    }

    public void setJl(String jl) {
        this.jl = jl;
    }

    public String getJlzzcj() {
        return jlzzcj;
    }

    public void setJlzzcj(String jlzzcj) {
        this.jlzzcj = jlzzcj;
    }

    public String getTccsfbz() {
        return tccsfbz;
    }

    public void setTccsfbz(String tccsfbz) {
        this.tccsfbz = tccsfbz;
    }

    public String getOpetime() {
        return opetime;
    }

    public void setOpetime(String opetime) {
        this.opetime = opetime;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Only id counts: a station whose title, counts or position changed under the same id still
     * equals the old one, so a diff by contains keeps the existing marker.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PowerBean && ((PowerBean) o).id == id;
    }

    /**
     * Returns the id so equal beans share a hash code, as HashMap and HashSet require; keep it in
     * step with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
