package com.interdim.funk.xui.ui;

import org.w3c.dom.Element;

/**
 * A component that shows the data of a model. When it is shown again, its model is fetched
 * again if it is refreshable, otherwise only when the model is no longer valid.
 */
public interface XUIModelComponent {

    /** The model shown, or null. */
    Element getModel();

    /** Sets the model shown. */
    void setModel(Element model);

    /** True when the model is fetched again each time the component is shown. */
    boolean isRefreshable();

    /** Sets whether the model is fetched again each time the component is shown. */
    void setRefreshable(boolean refreshable);
}
