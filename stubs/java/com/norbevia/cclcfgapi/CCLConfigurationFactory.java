/*
 * Stand-in for the vendor configuration API's CCLConfigurationFactory: hands out a configuration
 * that reads the plain XML settings file shipped under configuration/ in the install folder.
 */
package com.norbevia.cclcfgapi;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Hands out the configuration of this installation.
 * <p>
 * Three system properties, read at every call, place the installation:
 * <ul>
 * <li>{@value #INSTALL_DIR_PROPERTY}: the install folder. Default: the current directory, so a
 * run from the repository root (as Maven runs the tests) uses the repository as the install
 * folder, with its {@code configuration/} and {@code sds/conf/} folders.</li>
 * <li>{@value #WORK_DIR_PROPERTY}: the folder the code treats as its working directory, the
 * {@code <install>/bin} of an installed product: {@code resolveEffectivePath(".")} returns it,
 * CRNProperties stores it as {@code pwd}, and the code reaches the install layout from it with
 * {@code <pwd>/../configuration/...} (schema scripts, DBSchemaValidationInfo.xml,
 * ncdbinfo.properties) and {@code <pwd>/../sds/conf/locale} (message files). The code appends
 * those paths to it as text and the operating system follows {@code ..} only out of a folder that
 * exists, so it must be an existing folder directly below the install folder. Default:
 * {@code <install>/configuration}, which always exists because the settings file lives there.</li>
 * <li>{@value #SETTINGS_FILE_PROPERTY}: the settings file. Default:
 * {@code <install>/configuration/jsm-settings.xml}.</li>
 * </ul>
 * A relative install folder is taken against the current directory; a relative working folder or
 * settings file against the install folder. In the settings file, the text
 * {@code ${jsm.install.dir}} stands for the install folder, so the
 * shipped settings keep their database, data and temporary files under the install folder
 * whatever the current directory is.
 */
public final class CCLConfigurationFactory {

    public static final String INSTALL_DIR_PROPERTY = "jsm.install.dir";

    public static final String WORK_DIR_PROPERTY = "jsm.work.dir";

    public static final String SETTINGS_FILE_PROPERTY = "jsm.settings.file";

    private static final String DEFAULT_WORK_DIR = "configuration";

    private static final String DEFAULT_SETTINGS_FILE =
            "configuration" + File.separator + "jsm-settings.xml";

    private CCLConfigurationFactory() {
    }

    /**
     * Returns a configuration over the settings file the system properties name now. The file is
     * read on the first value asked for, so a missing file shows as a CCLConfigurationException
     * there, not here.
     */
    public static ICCLConfiguration getInstance() {
        return new SettingsFileConfiguration(getSettingsFile().toFile(), getInstallDir().toString());
    }

    /**
     * The install folder, absolute and normalized.
     */
    static Path getInstallDir() {
        final String dir = System.getProperty(INSTALL_DIR_PROPERTY, "");
        return Paths.get(dir).toAbsolutePath().normalize();
    }

    /**
     * The working folder (the code's pwd), absolute and normalized.
     */
    static Path getWorkDir() {
        return underInstallDir(System.getProperty(WORK_DIR_PROPERTY, DEFAULT_WORK_DIR));
    }

    static Path getSettingsFile() {
        return underInstallDir(System.getProperty(SETTINGS_FILE_PROPERTY, DEFAULT_SETTINGS_FILE));
    }

    /**
     * An absolute path is normalized; a relative one is resolved against the working folder.
     * Null stays null.
     */
    static String resolveEffectivePath(final String path) {
        if (path == null) {
            return null;
        }
        return getWorkDir().resolve(path).normalize().toString();
    }

    private static Path underInstallDir(final String path) {
        return getInstallDir().resolve(path).normalize();
    }
}
