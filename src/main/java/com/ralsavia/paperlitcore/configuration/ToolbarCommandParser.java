/*
 * Turns the "toolbarCommands" array of any JSON model into ToolbarCommand objects, each built from
 * the JSON text of one array element.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ToolbarCommandParser {

    public static List<ToolbarCommand> parseToolbarCommands(JsonModel config) {

        List<ToolbarCommand> commands = new ArrayList<ToolbarCommand>();
        try {
            // A missing "toolbarCommands" key throws JSONException at once, so the empty list is
            // returned.
            JSONArray commandsArray = config.getJsonObject().getJSONArray("toolbarCommands");
            for (int i = 0; i < commandsArray.length(); i++) {
                String commandJson = commandsArray.getJSONObject(i).toString();
                commands.add( new ToolbarCommand().fromJson(commandJson));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commands;
    }
}
