package com.galrorex.app;

/**
 * A wizard, held as one row of the wizards table. Its fields are rows of their own.
 */
public class Wizard {
    private long id;
    private String name;
    /**
     * Unix seconds, as SQLite's strftime('%s') stores it.
     */
    private long createdAt;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
}
