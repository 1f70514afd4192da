package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.Collections;
import java.util.List;

public class ChannelConfig extends JsonModel<ChannelConfig> {
	/**
	 * Gets the url that returns the list of channels
	 * 
	 * @return String
	 */
	public String getChannelsUrl() {
		return getString("channelsUrl");
	}

	/**
	 * Gets the url that returns the items of a channel
	 * 
	 * @return String
	 */
	public String getChannelItemsUrl() {
		return getString("channelItemsUrl");
	}

	/**
	 * With no data this is an empty list. Otherwise it holds the commands parsed from
	 * "toolbarCommands", which may be partial or empty if parsing fails.
	 */
	public List<ToolbarCommand> getToolbarCommands() {
		return !hasData() ? Collections.<ToolbarCommand>emptyList() : ToolbarCommandParser.parseToolbarCommands(this);
	}
}
