package unnamed

@JvmField
val resumeToken = ResumeSymbol("RESUME_TOKEN")
