/*
 * Holds a serializable description of one backup file: title, file path, MIME type, version,
 * description and size. Every field starts as null and is only changed through its setter.
 */
package com.fennetia.ispend.backup;

import java.io.Serializable;

public final class BackupRecord implements Serializable {
   private String title;
   private String filePath;
   private String mimeType;
   private String version;
   private String description;
   /**
    * Size is a boxed Long, so getSize returns null until setSize is called, and unboxing that to a
    * long throws NullPointerException.
    */
   private Long size;

   public final String getTitle() {
      return this.title;
   }

   public final Long getSize() {
      return this.size;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setSize(Long size) {
      this.size = size;
   }

   public final String getFilePath() {
      return this.filePath;
   }

   public final void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public final String getMimeType() {
      return this.mimeType;
   }

   public final void setMimeType(String mimeType) {
      this.mimeType = mimeType;
   }

   public final String getVersion() {
      return this.version;
   }

   public final void setVersion(String version) {
      this.version = version;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }
}
