/*
 * Mutable holder that pairs a field id with the text of an answer and an image path, with only
 * getters and setters.
 */
package com.galrorex.app;

public class FieldAnswer {
    private long fieldId;
    private String answer;
    private String imagePath;

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
