window.hwzUpdated = true;
