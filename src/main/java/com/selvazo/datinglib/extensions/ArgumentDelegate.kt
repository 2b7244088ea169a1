/*
 * Stores property values in an Android Bundle under each property's name and reads them back, with
 * an in-memory cache per delegate. Reads fetch the owner's Bundle through getArguments. Writes
 * first create a Bundle through setArguments when none exists, then call the typed put method that
 * matches the value's runtime type. Once a value has been read or written, later reads return the
 * cache and skip the Bundle.
 */
package com.selvazo.datinglib.extensions

import android.os.Binder
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.BundleCompat
import java.io.Serializable
import kotlin.TypeCastException
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ArgumentDelegate<F, T : Any>(
    val getArguments: (F) -> Bundle?,
    val setArguments: (Bundle) -> Unit
) : ReadWriteProperty<F, T> {

    /**
     * Cache of the last value read or stored.
     */
    var value: T? = null

    /**
     * A first read throws if the owner has no Bundle, and throws TypeCastException if the key is
     * missing or holds null.
     */
    override fun getValue(thisRef: F, property: KProperty<*>): T {
        if (value == null) {
            val args = getArguments(thisRef)
                ?: throw RuntimeException("${(thisRef as Any).javaClass}'s arguments must to be not null")

            val value = args.get(property.name)
                ?: throw TypeCastException("null cannot be cast to non-null type T")

            // Generics are erased, so this cast is unchecked; a stored value of the wrong type
            // fails later, where the caller uses it.
            @Suppress("UNCHECKED_CAST")
            this.value = value as T
        }

        return value ?: throw IllegalStateException("Property ${property.name} could not be read")
    }

    override fun setValue(thisRef: F, property: KProperty<*>, value: T) {
        if (getArguments(thisRef) == null) {
            // The second getArguments call below finds the new Bundle only if setArguments
            // attaches it to the same owner; otherwise the !! throws.
            setArguments(Bundle())
        }

        getArguments(thisRef)!!.apply {
            val name = property.name

            // The first matching branch wins. String is caught before CharSequence, and Bundle
            // before Parcelable. Boolean or Double has no branch of its own, so it falls through
            // to putSerializable because its boxed form is Serializable.
            when (value) {
                is String     -> putString(name, value)
                is Int        -> putInt(name, value)
                is Short      -> putShort(name, value)
                is Long       -> putLong(name, value)
                is Byte       -> putByte(name, value)
                is ByteArray  -> putByteArray(name, value)
                is Char       -> putChar(name, value)
                is CharArray  -> putCharArray(name, value)
                is CharSequence -> putCharSequence(name, value)
                is Float      -> putFloat(name, value)
                is Bundle     -> putBundle(name, value)
                is Binder     -> BundleCompat.putBinder(this, name, value)
                is Parcelable -> putParcelable(name, value)
                is Serializable -> putSerializable(name, value)
                else -> throw IllegalStateException(
                    "Type ${value::class.java.canonicalName} of property ${property.name} is not supported")
            }
        }
        // The cache changes only after a successful put, so an unsupported type leaves the old
        // cached value in place.
        this.value = value
    }

}
