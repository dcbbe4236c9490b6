/*
 * Holds application-wide constants (name, version, file and classpath locations, default embedded
 * H2 connection settings) plus mutable static fields for a chosen database. The selected_* fields
 * start null and DbConfig reads them while creating beans, so a different database only takes
 * effect if they are set before the Spring context starts. PRODUCT_CODE is fixed once, when the
 * class loads, according to the operating system.
 */
package ru.dalmenix.granvur.configuration;

import org.apache.commons.lang3.SystemUtils;

public final class ApplicationProperties {
    
    private ApplicationProperties() {
    }
    
    public static final String APP_NAME = "Гран-ВУР";
    public static final String APP_VERSION = "1.0.0";
    public static Integer PRODUCT_CODE;
    
    public static final String FILE_INI = "granvur.ini";

    public static final String FORMS_ZIP = "ru/dalmenix/granvur/forms/forms.zip";

    public static final String VIEWS_DIR = "/ru/dalmenix/granvur/view/";
    public static final String IMAGE_DIR = "/ru/dalmenix/granvur/img/";

    public static final String TEMPLATES_DIR = "Templates";
    public static final String DEFAULT_REPORTS_DIR = "Reports";

    public static final String CERTS_DIR = "RegInfo";
    
    public static final String DB_DRIVER = "org.h2.Driver";
    public static final String DB_URL = "jdbc:h2:./dalmenix/granvur;auto_server=true";
    /**
     * ${db_path} is meant to be replaced with a database file path; auto_server=true is H2's mixed
     * mode, letting several processes open the same file.
     */
    public static final String DB_URL_TEMPLATE = "jdbc:h2:${db_path};auto_server=true";
    public static final String DB_USER_NAME = "SYSADMIN";
    public static final String DB_PASSWORD = "<DB_PASSWORD>";
    
    public static String selected_db_path = null;
    public static String selected_url = null;
    public static String selected_user = null;
    public static String selected_pwd = null;
    
    static {
        // Checked in order, so any system other than Windows or Linux gets 2002.
        if (SystemUtils.IS_OS_WINDOWS) {
            PRODUCT_CODE = 2000;
        } else if (SystemUtils.IS_OS_LINUX) {
            PRODUCT_CODE = 2001;
        } else {
            PRODUCT_CODE = 2002;
        }
    }
}
