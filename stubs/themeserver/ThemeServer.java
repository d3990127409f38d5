// Stand-in for the theme resource server (an object store the app signs its requests for): the
// catalogue that ships beside this file in files/ (version.xml, config.xml and each theme's images,
// put on the class path by the build) is laid out once in the local folder that AppSettings points
// the app at (files/theme_server/), where the OkGo stand-in and the download engine read it as
// file:// URLs. A change made to that folder is what the server publishes next.
package themeserver;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.settings.AppSettings;

public class ThemeServer {

    /**
     * Copies the shipped catalogue into the server folder unless that folder is there already.
     */
    public static synchronized void install() throws Exception {
        File root = new File(new URI(AppSettings.getInstance().getConfig().directBaseUrl));
        URL content = ThemeServer.class.getResource("files");
        if (root.isDirectory() || content == null) {
            return;
        }
        Path source = Paths.get(content.toURI());
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            Path dest = root.toPath().resolve(source.relativize(file).toString());
            Files.createDirectories(dest.getParent());
            Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
