package unnamed;

import android.content.Context;

public class StorageUtils {

    /**
     * Supprime les fichiers enregistrés par l'application.
     */
    public static void deleteData(Context context) {
        for (String name : context.fileList()) {
            context.deleteFile(name);
        }
    }
}
