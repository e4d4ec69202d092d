/*
 * Checked exception type that can carry an optional message.
 */
package com.lorvonex.alarmaantirobo.exceptions;

public class AlarmException extends Exception {
    public AlarmException(){
        super();
    }
    public AlarmException(String message){
        super(message);
    }
}
