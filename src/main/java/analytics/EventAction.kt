package analytics

/** Says which listener callback an event stands for. */
data class EventAction(val kind: Int)
