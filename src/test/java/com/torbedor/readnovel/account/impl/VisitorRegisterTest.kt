package com.torbedor.readnovel.account.impl

import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** A visitor registration that gets no account from the server ends in FAIL, and the app keeps its account. */
@RunWith(RobolectricTestRunner::class)
class VisitorRegisterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun aRegistrationTheServerDoesNotAnswerFails() {
        StartProgram.launch(4000)
        StartProgram.idleUntil({ account().name.isNotEmpty() }, 5000)
        val name = account().name
        StartProgram.server.stop()
        runBlocking(Dispatchers.IO) { account().registerWithoutLocal(true) }
        StartProgram.idle(500)
        assertEquals(IAccount.RegisterStatus.FAIL, account().liveRegisterStatus.value)
        assertEquals(name, account().name)
    }
}
