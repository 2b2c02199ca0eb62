/*
 * Holds one question of a wizard with the same fields as a row of the fields table, which
 * DatabaseHelper fills from a cursor and writes back through the getters.
 */
package com.galrorex.app;

public class Field {
    /**
     * These strings are what the type column stores. Nothing in this class checks that type holds
     * one of them.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_YES_NO = "yes_no";
    public static final String TYPE_MULTI_SELECT = "multi_select";
    public static final String TYPE_QR_BARCODE = "qr_barcode";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_RADIO = "radio";
    
    /**
     * id stays 0 until it is set from a stored row. DatabaseHelper.updateField uses it to find the
     * row to change.
     */
    private long id;
    private long wizardId;
    private String question;
    private String type;
    private boolean required;
    /**
     * Sort key for display order, stored as field_order and renumbered or swapped by
     * DatabaseHelper.
     */
    private int order;
    private String mediaPath;
    /**
     * Text stored as is. It is null when the column is empty or missing.
     */
    private String options;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getWizardId() { return wizardId; }
    public void setWizardId(long wizardId) { this.wizardId = wizardId; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getMediaPath() { return mediaPath; }
    public void setMediaPath(String mediaPath) { this.mediaPath = mediaPath; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = options; }
}
