package com.valsadex.uirelated.maincontrolpage.homepage.bean;

/**
 * One row of the fingerprint homepage's function list: icon, title and a one-line prompt.
 */
public class FunctionBean {

    /**
     * The icon is held as an int id and is 0 until setImg is called; title and prompt stay null
     * until set.
     */
    private int img;
    private String title;
    private String prompt;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
