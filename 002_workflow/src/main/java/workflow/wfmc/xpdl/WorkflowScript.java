/*
 * Holds the type, version and grammar of a package's script language as three plain strings, each
 * set separately.
 */
package workflow.wfmc.xpdl;

/**
 * The script language of a package.
 */
public class WorkflowScript {
    private String type;
    private String version;
    private String grammar;

    public void setType(String type_) {
        this.type = type_;
    }

    public void setVersion(String version_) {
        this.version = version_;
    }

    public void setGrammar(String grammar_) {
        this.grammar = grammar_;
    }
}
