package app.pool

/** Stack-like object pool; [kind] 0 holds up to 256 entries, [kind] 1 is bounded by the given size and rejects duplicates. */
open class ObjectPool {
    /** The number of objects currently held in the pool */
    var count: Int = 0

    val kind: Int

    /** Pooled objects; slots from [count] on are empty */
    val items: Array<Any?>

    /**
     * A size of zero or less is rejected, so this pool always has at least one slot.
     */
    constructor(maxSize: Int) {
        kind = 1
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls<Any>(maxSize)
    }

    constructor() {
        kind = 0
        // This constructor always gives a capacity of 256.
        items = arrayOfNulls<Any>(256)
    }

    /** @return the most recently pooled object, removed from the pool, or null if the pool is empty
     */
    fun acquire(): Any? {
        return when (kind) {
            0 -> {
                var lastElement: Any? = null
                if (count > 0) {
                    val lastIndex: Int = count - 1
                    lastElement = items[lastIndex]
                    items[lastIndex] = null
                    count--
                }
                lastElement
            }
            else -> {
                var lastElement: Any? = null
                if (count > 0) {
                    val lastIndex: Int = count - 1
                    // In this pool every slot below count is filled, so a null here throws.
                    lastElement = items[lastIndex]!!
                    items[lastIndex] = null
                    count--
                }
                lastElement
            }
        }
    }

    /** Inserts an object into the pool if there is space available */
    fun release(example: Poolable) {
        // When the pool is full the object is dropped without notice, and duplicates are not
        // checked.
        if (count < items.size) {
            items[count] = example
            count++
        }
    }

    /** Inserts an object into the pool if there is space available; throws if it is already pooled */
    fun releaseUnique(instance: Any): Boolean {
        var inPool = false
        // The check compares by identity and scans every pooled entry.
        for (i in 0 until count) {
            if (items[i] === instance) {
                inPool = true
                break
            }
        }
        if (inPool) {
            throw IllegalStateException("Already in the pool!")
        }
        if (count < items.size) {
            items[count] = instance
            count++
            return true
        }
        // False means the pool was full and the instance was not stored.
        return false
    }
}
