package com.interdim.funk.xui.ui;

import org.w3c.dom.Element;

/**
 * A component whose content is built only when it is first shown.
 */
public interface XUILazyComponent {

    /**
     * Builds the content (once) and answers its element, whose bridge holds the content
     * component; null when there is no content.
     */
    Element loadLazyComponent();
}
