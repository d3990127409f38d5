package download.api;

/**
 * Maps a request url to the local file it is saved as.
 */
public interface PathResolver {

    String resolve(String url);
}
