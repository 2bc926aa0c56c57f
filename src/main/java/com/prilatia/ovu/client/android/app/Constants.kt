/*
 * Declares an empty class with no members or companion.
 */
package com.prilatia.ovu.client.android.app

class Constants
