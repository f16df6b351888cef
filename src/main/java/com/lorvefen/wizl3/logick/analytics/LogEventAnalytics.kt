/*
 * Keeps a plain-text log of analytics events in the app's internal storage. AnalyticsService.send
 * appends each event through writeFile, clearLog empties the file and writes a start marker, and
 * readFile passes every stored line to a callback. All three open the file by name through the App
 * context, and I/O errors are printed and swallowed, so callers never see them.
 */
package com.lorvefen.wizl3.logick.analytics

import android.content.Context
import com.lorvefen.wizl3.App
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class LogEventAnalytics {

    companion object{

        private var fileName = "log_event.txt"

        /**
         * MODE_APPEND keeps earlier entries. appendln plus newLine leave two line separators after
         * each event, so entries are separated by a blank line, and use closes the writer and its
         * file stream.
         */
        fun writeFile(event: String) {

            try {
                val outputStreamWriter = OutputStreamWriter(App.instance.applicationContext.openFileOutput(fileName, Context.MODE_APPEND))
                val bufferedWriter = BufferedWriter(outputStreamWriter)
                bufferedWriter.use {
                    bufferedWriter.append(event).appendln()
                    bufferedWriter.newLine()
                    bufferedWriter.flush()
                }

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Opening with MODE_PRIVATE truncates the file, and closing without writing leaves it
         * empty before the marker is appended.
         */
        fun clearLog() {

            try {
                val outputStreamWriter = OutputStreamWriter(App.instance.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE))
                val bufferedWriter = BufferedWriter(outputStreamWriter)
                bufferedWriter.flush()
                bufferedWriter.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            writeFile("!___START APP___!\n")
        }

        /**
         * readLine strips terminators, so "\n" is added back to each line, and blank separators
         * arrive as "\n" entries; e.g. after writeFile("a") the list is ["a\n", "\n"]. If the file
         * doesn't exist yet, the callback is never invoked.
         */
        fun readFile(printLineEvent: (ArrayList<String>) -> Unit){

            try {
                val bufferedReader = BufferedReader(InputStreamReader(App.instance.applicationContext.openFileInput(fileName)))
                bufferedReader.use {
                    var line: String?
                    var arrayLine : ArrayList<String> = ArrayList()

                    line = bufferedReader.readLine()

                    while (line != null) {

                        arrayLine.add(line + "\n")
                        line = bufferedReader.readLine()

                    }
                    printLineEvent(arrayLine)
                }

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

}
