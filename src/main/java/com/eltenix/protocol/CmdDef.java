package com.eltenix.protocol;

/** Base of the MCU protocol parsers (McuParse). */
public class CmdDef {
}
