package com.eldatra.common.command.api;

import com.eldatra.common.command.local.LocalCommandProcessor;
import com.eldatra.common.command.remote.rmi.RemoteCommandProcessorProxy;
import com.eldatra.common.error.FetchRuntimeException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Logic that determines how to execute a command.  
 * 
 */
public class CommandExecutor {

    private HashMap<String, ICommandProcessor> m_policyMap;

    private static final String DELIM = ",";

    private static final String MODE_LOCAL = "local";

    private static final String MODE_THREAD = "thread";

    private static final String MODE_REMOTE = "remote";
    
    // The policy file contains lines of the form
    // <command to which policy applies>,<mode of processing (e.g. local, remote, thread)>,(target applicable for remote processing)
    public CommandExecutor(String a_policyFile) {
        m_policyMap = parsePolicyFile(a_policyFile);
    }

    // Parse the policy file, creating the appropriate ICommandProcessor for each command
    private HashMap<String, ICommandProcessor> parsePolicyFile(String a_policyFile) {
        HashMap<String, ICommandProcessor> map = new HashMap<String, ICommandProcessor>();
        try (BufferedReader rdr = new BufferedReader(new FileReader(a_policyFile))) {
            // ready() may return false before the end of the file, which would stop parsing early.
            // Blank lines are skipped.
            while (rdr.ready()) {
                String curLine = rdr.readLine();
                if (curLine.trim().isEmpty()) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(curLine, DELIM);
                String cmdName = st.nextToken();
                String modeStr = st.nextToken();
                ICommandProcessor procImpl = null;
                if (modeStr.equals(MODE_LOCAL)) {
                    procImpl = new LocalCommandProcessor();
                } else if (modeStr.equals(MODE_REMOTE)) {
                    procImpl = new RemoteCommandProcessorProxy(st.nextToken());
                } else if (modeStr.equals(MODE_THREAD)) {
                    // no processor is mapped; the command falls back to local execution
                } else {
                    throw new FetchRuntimeException("Unknown type of command processor [" + modeStr
                            + "]");
                }
                // A later line for the same command replaces an earlier one. Thread mode stores
                // null, so getCommandProcessor picks local.
                map.put(cmdName, procImpl);
            }
        } catch (IOException e) {
            // A missing or unreadable file stops the constructor with this exception.
            throw new FetchRuntimeException("Error while reading policy file.", e);
        }
        return map;
    }

    // Based upon the mode mapped for the command, return an appropriate ICommandProcessor
    private ICommandProcessor getCommandProcessor(ICommand a_command) {
        // Policy lines must name the command's fully qualified runtime class.
        String className = a_command.getClass().getName();
        ICommandProcessor proc = m_policyMap.get(className);

        // Default to LOCAL if policy doesn't exist for this command
        if (proc == null) {
            // A new local processor is built on every call for unmapped commands.
            proc = new LocalCommandProcessor();
        }
        return proc;
    }

    // API
    public void executeOneWay(ICommand a_command) {
        getCommandProcessor(a_command).executeOneWay(a_command);
    }

    // API
    public ICommand execute(ICommand a_command) {
        return getCommandProcessor(a_command).execute(a_command);
    }

    // API
    public void undo(ICommand a_command) {
        getCommandProcessor(a_command).undo(a_command);
    }

}
