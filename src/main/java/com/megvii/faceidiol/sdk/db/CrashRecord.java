package com.megvii.faceidiol.sdk.db;

/**
 * A stored crash report that has not been uploaded yet.
 */
public class CrashRecord {
    /**
     * The row's _id, which deleteCrash takes once the upload succeeds.
     */
    private final int id;
    private final String content;

    public CrashRecord(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
