package com.ralsavia.reader.activity.folioreader;

import com.ralsavia.reader.model.folio.Folio;

/**
 * The screen that shows an open folio.
 */
public interface FolioReaderView {

    Folio getFolio();
}
