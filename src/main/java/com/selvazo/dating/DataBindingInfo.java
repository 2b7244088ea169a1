/*
 * Empty class with no fields or methods.
 */
package com.selvazo.dating;

public class DataBindingInfo {
}
