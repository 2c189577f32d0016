package com.evsavo.monitor_app_bluetooth_1.utils

import java.io.DataOutputStream

object ShellUtils {

    /**
     * result: the shell's exit code (-1 when the shell could not run); the two texts it printed.
     */
    class CommandResult(val result: Int, val successMsg: String, val errorMsg: String)

    /** 执行命令: runs [cmd] in "su" when [isRooted], else in "sh". */
    fun execCmd(cmd: String, isRooted: Boolean): CommandResult {
        return try {
            val process = Runtime.getRuntime().exec(if (isRooted) "su" else "sh")
            DataOutputStream(process.outputStream).use {
                it.write("$cmd\nexit\n".toByteArray())
                it.flush()
            }
            var errorMsg = ""
            val errorThread = Thread { errorMsg = process.errorStream.bufferedReader().readText() }
            errorThread.start()
            val successMsg = process.inputStream.bufferedReader().readText()
            errorThread.join()
            CommandResult(process.waitFor(), successMsg, errorMsg)
        } catch (e: Exception) {
            CommandResult(-1, "", e.toString())
        }
    }
}
