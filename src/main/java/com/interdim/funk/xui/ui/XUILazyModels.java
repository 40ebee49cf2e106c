package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.ModelException;

/**
 * A component whose models are fetched only when it is first shown.
 */
public interface XUILazyModels {

    /**
     * Fetches the models the component needs that are not valid yet.
     *
     * @throws ModelException when a fetch fails
     */
    void loadLazyModels() throws ModelException;
}
