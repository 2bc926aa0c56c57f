/*
 * Builds a Flutter MethodChannel handler as a chain. root() answers every call with
 * notImplemented, and each match* extension wraps the current handler in a new FlutterChannel that
 * handles one method name and passes every other call to the handler it wrapped. All variants go
 * through _match and differ only in how arguments become the input (ignored, cast, or parsed from
 * a String) and how the output is mapped (cast to Any or turned into a String). Results go back
 * through _outputCallback as success or notImplemented.
 */
package com.prilatia.ovu.client.android.publics.flutterchannel

import io.flutter.plugin.common.MethodChannel
import android.util.Log

class FlutterChannel(val handler: MethodChannel.MethodCallHandler) {

    companion object

}

/**
 * Start each chain here; because this handler never forwards, any method name that no match claims
 * ends as notImplemented.
 */
fun FlutterChannel.Companion.root(): FlutterChannel {
    return FlutterChannel {
        _, result -> result.notImplemented()
    }
}

fun <Output> FlutterChannel.matchWithOutput(
    name: String,
    execute: ((Result<Output>) -> Unit) -> Unit
): FlutterChannel {
    // The input parser returns Unit, which is not null, so _match always calls execute and the
    // arguments are ignored.
    return _match(name,
        { /** parse input */ },
        { it as Any /** map output */ },
        { _, callback -> execute(callback) }
    )
}

fun <Output> FlutterChannel.matchWithMappedOutput(
    name: String, mapOutput: (Output) -> String,
    execute: ((Result<Output>) -> Unit) -> Unit
): FlutterChannel {
    return _match(name,
        { /** parse input */ },
        mapOutput /** map output */,
        { _, callback -> execute(callback) }
    )
}

fun <Input, Output> FlutterChannel.matchWithInputAndOutput(
    name: String,
    execute: (Input, (Result<Output>) -> Unit) -> Unit
): FlutterChannel {
    // The cast to a generic Input is unchecked at runtime, so a wrong argument type shows up only
    // where execute uses the value.
    return _match(name,
        { it as Input /** parse input */ },
        { it as Any /** map output */ },
        execute
    )
}

fun <Input, Output> FlutterChannel.matchWithInputAndMappedOutput(
    name: String, mapOutput: (Output) -> String,
    execute: (Input, (Result<Output>) -> Unit) -> Unit
): FlutterChannel {
    return _match(name,
        { it as Input /** parse input */ },
        { it -> mapOutput(it) } /** map output */,
        { input, callback -> execute(input, callback) }
    )
}

fun <Input, Output> FlutterChannel.matchWithParsedInputAndOutput(
    name: String, parseInput:  (String) -> Input?,
    execute: (Input, (Result<Output>) -> Unit) -> Unit
): FlutterChannel {
    // parseInput may return null to reject a call, which _match answers with notImplemented;
    // arguments that are not a String make the cast throw, and the catch below turns that into
    // notImplemented as well.
    return _match(name,
        { parseInput(it as String) /** parse input */ },
        { it as Any /** map output */ },
        execute
    )
}

// TODO: think to remove all as
fun <Input, Output> FlutterChannel.matchWithParsedInputAndMappedOutput(
    name: String, parseInput: (String) -> Input?, mapOutput: (Output) -> String,
    execute: (Input, (Result<Output>) -> Unit) -> Unit
): FlutterChannel {
    return _match(name,
        { parseInput(it as String) /** parse input */ },
        { it -> mapOutput(it) } /** map output */,
        { input, callback -> execute(input, callback) }
    )
}

private fun <Input, Output> FlutterChannel._match(
    name: String,
    parseInput: (Any?) -> Input?,
    mapOutput: (Output) -> Any?,
    execute: (Input, (Result<Output>) -> Unit) -> Unit
): FlutterChannel {
    // The wrapped handler is captured first, so calls with other names fall through to it; a later
    // match for the same name is checked first and hides the earlier one.
    val source = handler
    return FlutterChannel {
        call, result -> if (call.method == name) {
            try {
                Log.d("FlutterChannel", "method: $name")
                Log.d("FlutterChannel", "arguments: ${call.arguments}")
                val _input = parseInput(call.arguments)
                if (_input != null) {
                    Log.d("FlutterChannel", "input: $_input")
                    execute(_input, _outputCallback(mapOutput, result))
                }
                else {
                    result.notImplemented()
                }
            } catch (e: Exception) {
                Log.d("FlutterChannel", "error: $e")
                // Exceptions from parsing, and any thrown synchronously by execute, reach Flutter
                // as notImplemented, not as an error.
                result.notImplemented()
            }
        }
        else source.onMethodCall(call, result)
    }
}

private fun <Output> _outputCallback(mapOutput: (Output) -> Any?, result: MethodChannel.Result): (Result<Output>) -> Unit {
    return { outputResult ->
        if (outputResult.isSuccess) {
            Log.d("FlutterChannel", "outputResult isSuccess")
            // getOrThrow cannot throw here because isSuccess was checked first.
            val _output = mapOutput(outputResult.getOrThrow())
            Log.d("FlutterChannel", "outputResult _output: $_output")
            result.success(_output)
        }
        else {
            Log.d("FlutterChannel", "outputResult isFailure")
            // The failure's exception is dropped; Flutter only sees notImplemented.
            result.notImplemented()
        }
    }
}
