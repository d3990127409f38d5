package appconfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import server.ServerConfig;

/**
 * Base of a config file fetched from the cross-promotion server: the subclass lists the fetches
 * to try, in order, and parses the file that one of them returns.
 */
public abstract class ConfigLoader<T> {

    protected final ServerConfig source;
    protected final String channel;

    public ConfigLoader(ServerConfig source, String channel) {
        this.source = source;
        this.channel = channel;
    }

    protected abstract List<Task> createTasks();

    public abstract T parseConfig(InputStream input, String encoding) throws IOException, XmlPullParserException;

    /**
     * One fetch of file from the server at url, in the channel's folder when withChannel is set;
     * lower orders are tried first.
     */
    protected Task newTask(int order, String url, String file, String channel, boolean withChannel) {
        return new Task(order, withChannel ? url + "/" + channel + "/" + file : url + "/" + file);
    }

    public static class Task {
        public final int order;
        public final String url;

        Task(int order, String url) {
            this.order = order;
            this.url = url;
        }
    }
}
