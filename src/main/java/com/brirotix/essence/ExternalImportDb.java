/*
 * Plain entity for one row of EXTERNAL_IMPORT_DB, holding per-import counters, a completion flag
 * and an external service name. ExternalImportDbDao copies these fields to and from the table, and
 * getOrder and setOrder satisfy Orderable.
 */
package com.brirotix.essence;

import unnamed.Orderable;

/**
 * Entity mapped to table "EXTERNAL_IMPORT_DB".
 */
public class ExternalImportDb implements Orderable {

    /**
     * Null until the row is inserted; ExternalImportDbDao.updateKeyAfterInsert then sets it to the
     * new row id.
     */
    public Long id;
    /**
     * Boxed so that a NULL column reads back as null; the int fields below map to NOT NULL columns
     * and default to 0 here.
     */
    public Integer photos;
    public Integer videos;
    public int order;
    /**
     * Spelled comlete here and in the column name; isComplete and setComplete are its accessors.
     */
    public boolean comlete;
    public int backoff;
    public int toBeProcessed;
    public int processing;
    public int totalFiles;
    public int completed;
    public int willNotBeProcessed;
    public String externalService;

    /**
     * Leaves every field at its default: null for the boxed fields and externalService, and 0 or
     * false for the rest.
     */
    public ExternalImportDb() {
    }

    /**
     * Parameters follow column order: willNotBeProcessed, completed, totalFiles. That differs from
     * the field order above, and ExternalImportDbDao.readEntity relies on it.
     */
    public ExternalImportDb(Long id, Integer photos, Integer videos, int order, boolean comlete, int backoff, int toBeProcessed, int processing, int willNotBeProcessed, int completed, int totalFiles, String externalService) {
        this.id = id;
        this.photos = photos;
        this.videos = videos;
        this.order = order;
        this.comlete = comlete;
        this.backoff = backoff;
        this.toBeProcessed = toBeProcessed;
        this.processing = processing;
        this.willNotBeProcessed = willNotBeProcessed;
        this.completed = completed;
        this.totalFiles = totalFiles;
        this.externalService = externalService;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPhotos() {
        return photos;
    }

    public void setPhotos(Integer photos) {
        this.photos = photos;
    }

    public Integer getVideos() {
        return videos;
    }

    public void setVideos(Integer videos) {
        this.videos = videos;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the comlete field, which the DAO stores as 1 or 0.
     */
    public boolean isComplete() {
        return comlete;
    }

    public void setComplete(boolean comlete) {
        this.comlete = comlete;
    }

    public int getBackoff() {
        return backoff;
    }

    public void setBackoff(int backoff) {
        this.backoff = backoff;
    }

    public int getToBeProcessed() {
        return toBeProcessed;
    }

    public void setToBeProcessed(int toBeProcessed) {
        this.toBeProcessed = toBeProcessed;
    }

    public int getProcessing() {
        return processing;
    }

    public void setProcessing(int processing) {
        this.processing = processing;
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getWillNotBeProcessed() {
        return willNotBeProcessed;
    }

    public void setWillNotBeProcessed(int willNotBeProcessed) {
        this.willNotBeProcessed = willNotBeProcessed;
    }

    public String getExternalService() {
        return externalService;
    }

    public void setExternalService(String externalService) {
        this.externalService = externalService;
    }

}
