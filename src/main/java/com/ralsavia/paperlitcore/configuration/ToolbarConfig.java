package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

public class ToolbarConfig extends JsonModel<ToolbarConfig> {
   /**
    * Gets the list of commands user can interact with
    *
    * @return list of commands
    */
   public List<ToolbarCommand> getToolbarCommands() {
      // With no data this is an empty list; otherwise the commands are parsed from
      // "toolbarCommands".
      return !hasData() ? new ArrayList<ToolbarCommand>() : ToolbarCommandParser.parseToolbarCommands(this);
   }
}
