package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * A project's configuration document: its id, name and the configuration sections.
 */
public class Project extends JsonModel<Project> {
}
