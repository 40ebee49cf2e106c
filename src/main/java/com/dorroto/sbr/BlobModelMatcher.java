package com.dorroto.sbr;

import org.w3c.dom.Element;

/**
 * Matcher for a model that is exported and imported whole, as one blob.
 */
class BlobModelMatcher extends ModelMatcher
{
    private boolean doExport;

    BlobModelMatcher(String id, String description, String namespaceURI,
                     String localName, String qname, Element model)
            throws Exception
    {
        super(id, description, namespaceURI, localName, qname, model);
    }

    BlobModelMatcher asBlobModelMatcher()
    {
        return this;
    }

    void setDoExport(boolean doExport)
    {
        this.doExport = doExport;
    }

    /**
     * A blob has no child matchers; it is exported when it is selected.
     */
    boolean getDoExport()
    {
        return doExport;
    }
}
