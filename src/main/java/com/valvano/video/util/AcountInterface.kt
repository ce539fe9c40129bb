/*
 * Contract for adding one Acount and deleting a set of Acounts.
 */
package com.valvano.video.util

import com.valvano.video.model.Acount

interface AcountInterface {
    fun addAcount(acount:Acount);

    fun delAcount(acounts:Set<Acount>)
}
