/*
 * Immutable: a value is changed by putting a new ScriptParameter under the same name into a
 * ParameterContext, as ScriptInterpretorImpl does after evaluation, reusing the old type.
 */
package workflow.script;

/**
 * A named, typed value handed to a script.
 */
public class ScriptParameter {
    private String name;
    private Class type;
    private Object value;

    public ScriptParameter(String name_, Class type_, Object value_) {
        this.name = name_;
        this.type = type_;
        this.value = value_;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
