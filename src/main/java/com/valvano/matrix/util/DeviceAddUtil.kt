/*
 * Declares an empty class with no members.
 */
package com.valvano.matrix.util

class DeviceAddUtil
