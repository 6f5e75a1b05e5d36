package com.talrabex.app.feature.visitors

// Lazy list item content type: no type for any item.
object DefaultContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(p: Any?): Nothing? = null
}
