// Stand-in for the record plugin's RecordState enum.
package com.llfbandit.record.record

enum class RecordState { PAUSE, RECORD, STOP }
