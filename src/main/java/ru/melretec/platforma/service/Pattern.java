/*
 * Holds the placeholder tokens and source templates from which the code generator builds new Java
 * files; it fills each template by swapping every token for a value with String.replace or
 * replaceAll. ENTITY_SOURCE takes a block of IMPORT_RECORD lines at <import> and a block of
 * FIELD_RECORD lines at <fields>. REPOSITORY_SOURCE, SERVICE_SOURCE and MODULE_SOURCE are each
 * filled in one pass. All templates use \r\n line breaks, so each generated file is written with
 * them.
 */
package ru.melretec.platforma.service;

public class Pattern {

    protected static final String PACKAGE = "<package>";
    protected static final String SCHEMA = "<schema>";
    protected static final String CLASS = "<class>";
    protected static final String SHOW_NAME = "<showName>";
    protected static final String VISIBILITY = "<visibility>";
    protected static final String TYPE = "<type>";
    protected static final String JAVA_NAME = "<javaName>";
    protected static final String ENTITY_FIELDS = "<fields>";
    protected static final String IMPORT = "<import>";
    protected static final String SYSTEM = "<system>";
    protected static final String SUBSYSTEM = "<subsystem>";
    protected static final String MODULE = "<module>";
    /**
     * Greedy, so it removes everything up to and including the last dot: "ru.a.entity" becomes
     * "entity", and a name with no dot stays unchanged.
     */
    public static final String BEFORE_LAST_DOT_REGEX = ".*\\.";

    /**
     * <fields> sits right before the closing brace with no break of its own, so each field record
     * must end in \r\n for the brace to land on its own line.
     */
    protected static final String ENTITY_SOURCE = "package <package>;\r\n" +
            "\r\n" +
            "import lombok.*;\r\n" +
            "import ru.melretec.platforma.common.annotation.EntityInfo;\r\n" +
            "\r\n" +
            "import javax.persistence.*;\r\n" +
            "<import>\r\n" +
            "import static ru.melretec.platforma.common.annotation.EntityInfo.*;\r\n" +
            "\r\n" +
            "@Entity\r\n" +
            "@Getter\r\n" +
            "@Setter\r\n" +
            "@Builder\r\n" +
            "\r\n" +
            "@Table(schema = \"<schema>\")\r\n" +
            "\r\n" +
            "@NoArgsConstructor\r\n" +
            "@AllArgsConstructor\r\n" +
            "public class <class> {\r\n" +
            "\r\n" +
            "\t@Id\r\n" +
            "\t@GeneratedValue(strategy = GenerationType.SEQUENCE)\r\n" +
            "\t@EntityInfo(name = \"№\")\r\n" +
            "\tprivate Long id;\r\n" +
            "<fields>}\r\n";

    protected static final String FIELD_RECORD = "\t@EntityInfo(name = \"<showName>\", <visibility>)\r\n" +
            "\tprivate <type> <javaName>;\r\n";

    /**
     * <type> appears twice and replaceAll fills both: for "User" this gives "UserRepository
     * extends JpaRepository<User, Long>". Unlike the other templates, it has no line break after
     * the closing brace.
     */
    protected static final String REPOSITORY_SOURCE = "package <package>;\r\n" +
            "\r\n" +
            "import org.springframework.data.jpa.repository.JpaRepository;\r\n" +
            "import org.springframework.stereotype.Repository;\r\n" +
            "import <import>;\r\n" +
            "\r\n" +
            "@Repository\r\n" +
            "public interface <type>Repository extends JpaRepository<<type>, Long> {\r\n" +
            "}";
    /**
     * One line per imported type; the generator joins these records and puts the whole block where
     * <import> stands.
     */
    protected static final String IMPORT_RECORD = "import <import>;\r\n";

    protected static final String SERVICE_SOURCE = "package <package>;\r\n" +
            "\r\n" +
            "import org.springframework.stereotype.Service;\r\n" +
            "\r\n" +
            "@Service\r\n" +
            "public class <class> {\r\n" +
            "}\r\n";

    /**
     * A module class for the controller package; an empty subsystem puts the module directly under
     * its system.
     */
    protected static final String MODULE_SOURCE = "package <package>;\r\n" +
            "\r\n" +
            "import ru.melretec.platforma.common.annotation.Module;\r\n" +
            "\r\n" +
            "@Module(system = \"<system>\", subsystem = \"<subsystem>\", name = \"<module>\")\r\n" +
            "public class <class>Controller {\r\n" +
            "}\r\n";

    /**
     * The service field that links a module to its service in the Platforma tree.
     */
    protected static final String SERVICE_FIELD_RECORD = "private <type> <javaName>;";

    /**
     * Throwing here means any attempt to construct the class fails, so its members are reached
     * only statically.
     */
    private Pattern() {
        throw new IllegalStateException("Utility class");
    }
}
