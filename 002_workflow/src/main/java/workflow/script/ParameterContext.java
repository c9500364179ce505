package workflow.script;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The parameters a script sees, kept by name; a second parameter with the same name replaces the first.
 */
public class ParameterContext {
    private Map parameters = new HashMap();

    public void putParameter(ScriptParameter parameter_) {
        parameters.put(parameter_.getName(), parameter_);
    }

    /**
     * Returns null for an unknown name.
     */
    public ScriptParameter getParameter(String name_) {
        return (ScriptParameter) parameters.get(name_);
    }

    public Iterator getParameterNames() {
        return parameters.keySet().iterator();
    }

    public void clear() {
        parameters.clear();
    }
}
