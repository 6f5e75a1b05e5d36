package com.talrabex.app.ui.components

// Default per-item lambda that yields no value
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * Always returns null whatever the item, including null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
