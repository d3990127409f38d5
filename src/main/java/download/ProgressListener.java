package download;

/**
 * Listener to be implement to receive the information while downloading.
 */
interface ProgressListener {

    /**
     * Callback while progress updating.
     *
     * @param downloadUrl the full url of the downloading resource.
     * @param newPieceSize the size of the newly downloaded segment piece.
     * @param completeSize the total size of the downloading resource.
     */
    void onProgress(String downloadUrl, long newPieceSize, long completeSize);

}
