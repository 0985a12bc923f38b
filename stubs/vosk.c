/* Stand-in for Vosk's native library (libvosk), built for this machine: it only has to load. */ int vosk_stand_in;
