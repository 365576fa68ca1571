/*
 * Contract for moving images, audio and other files between local paths and remote storage. In
 * OssFileStore, uploads return the remote key and downloads return the local file path.
 */
package com.cydetra.business.common.repository;

public interface FileStore {

    String uploadImage(String filepath) throws Exception;

    String uploadFile(String filename, String filepath) throws Exception;

    String downloadImage(String filename) throws Exception;

    String downloadFile(String filename, String filepath) throws Exception;

    String uploadAudio(String filepath) throws Exception;

    String downloadAudio(String filename) throws Exception;

}
