package com.ralsavia.paperlitcore.domain;

/**
 * What an id in a link names: one issue, or a publication (its issues).
 */
public enum ChildType {
    ISSUE,
    PUBLICATION
}
