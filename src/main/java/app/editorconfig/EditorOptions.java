package app.editorconfig;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

/**
 * What to edit and where the result goes, for EditorLauncher.
 */
public class EditorOptions {

    private String outputDir;
    private IGoShareDelegate saveDelegate;
    private IPhotoSaveListener resultListener;
    private String sourcePath;

    /**
     * Null lets the editor save next to the source.
     */
    public EditorOptions setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public EditorOptions setSaveDelegate(IGoShareDelegate saveDelegate) {
        this.saveDelegate = saveDelegate;
        return this;
    }

    public EditorOptions setResultListener(IPhotoSaveListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public EditorOptions setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
